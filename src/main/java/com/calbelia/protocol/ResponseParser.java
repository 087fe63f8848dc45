/*
 * Decodes a ResponseMessage from only the first len bytes of the buffer, so any bytes past the
 * frame are never read.
 */
package com.calbelia.protocol;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public class ResponseParser {

    /** Parses one frame's message bytes (the frame without its length prefix): the first len bytes of data. */
    public ResponseMessage parse(byte[] data, int len) throws IOException {
        return ResponseMessage.parseFrom(CodedInputStream.newInstance(data, 0, len));
    }
}
