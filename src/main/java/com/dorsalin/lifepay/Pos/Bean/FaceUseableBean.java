/*
 * Extends HttpBean with one face_use_able string, which callers compare as text.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class FaceUseableBean extends HttpBean {

    private String face_use_able;

    public String getFace_use_able() {
        return face_use_able;
    }

    public void setFace_use_able(String face_use_able) {
        this.face_use_able = face_use_able;
    }
}
