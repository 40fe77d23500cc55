/*
 * Wraps a file held on a connected device so it can be used through the file director interface.
 * The constructor opens the file by name over the connection and keeps the handle from the reply.
 * Later position, read and close calls each send one request carrying that handle and wait for its
 * reply. Length is the exception: it is queried by file name rather than by handle.
 */
package com.newland.me.file;

import com.newland.mtype.module.common.fileio.DeviceFileDirector;

public class DeviceFileImpl implements DeviceFileDirector {
    com.newland.mtypex.device.DeviceConnection fileService;
    String fileName;
    /**
     * Stays -1 until the open reply supplies a handle.
     */
    int handler = -1;

    public DeviceFileImpl(com.newland.mtypex.device.DeviceConnection fileService, String fileName) {
        this.fileService = fileService;
        this.fileName = fileName;
        com.newland.mtypex.command.DeviceResponse response = fileService.execute(new OpenFileRequest(fileName,
                1));
        // An exception is raised only when the open fails and the reply carries error text; in
        // every other case the reply is read as an open-file response to take the handle.
        if (!response.isSuccess() && response.getError() != null) {
            throw new RuntimeException(response.getError());
        } else {
            this.handler = ((OpenFileRequest.OpenFileResponse) response)
                    .getHandler();
        }
    }

    @Override
    public void close() {
        fileService.execute(new CloseFileRequest(this.handler));
    }

    @Override
    public int getHandler() {
        return this.handler;
    }

    @Override
    public String getName() {
        return this.fileName;
    }

    @Override
    public int getPos() {
        GetPosRequest.GetPosResponse resp = (GetPosRequest.GetPosResponse) fileService.execute(
                new GetPosRequest(this.handler));
        return resp.getPos();
    }

    @Override
    public int length() {
        GetLengthRequest.GetLengthResponse resp = (GetLengthRequest.GetLengthResponse) fileService.execute(
                new GetLengthRequest(this.fileName));
        return resp.getLength();
    }

    @Override
    public int read(byte[] buffer) {
        ReadFileRequest.ReadFileResponse resp = (ReadFileRequest.ReadFileResponse) fileService.execute(new ReadFileRequest(this.handler, buffer.length));
        byte[] data = resp.getData();
        // Copies the returned bytes to the start of buffer and returns how many there were; bytes
        // of buffer past that count keep their old values.
        System.arraycopy(data, 0, buffer, 0, data.length);
        return data.length;
    }

    @Override
    public void setPos(int pos) {
        fileService.execute(new SetPosRequest(this.handler, pos, 1));
    }

    @Override
    public void write(byte[] buffer) {
    }
}
