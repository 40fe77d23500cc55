package com.dorsalin.lifepay.Pos.Bean;

/**
 * Old member query (query.member.old): success tells whether the user is an old member.
 */
public class DepoistCardOldBean extends HttpBean {
}
