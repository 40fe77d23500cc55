package com.zalretec.lib.reader;

/**
 * Lock token for creating the CardReaderManager singleton.
 */
final class ReaderLock {
}
