/*
 * Extends HttpBean with one nested verify_result_info object that holds the face_request_id and
 * verify_result strings. Check getVerify_result_info() for null before reading either.
 */
package com.dorsalin.lifepay.Pos.Bean;

public class FaceVerifyBean extends HttpBean {

    private VerifyResultInfoBean verify_result_info;

    public VerifyResultInfoBean getVerify_result_info() {
        return verify_result_info;
    }

    public void setVerify_result_info(VerifyResultInfoBean verify_result_info) {
        this.verify_result_info = verify_result_info;
    }

    /**
     * Static nested, so it can be created without a FaceVerifyBean; both strings stay null until
     * set.
     */
    public static class VerifyResultInfoBean {

        private String face_request_id;
        private String verify_result;

        public String getFace_request_id() {
            return face_request_id;
        }

        public void setFace_request_id(String face_request_id) {
            this.face_request_id = face_request_id;
        }

        public String getVerify_result() {
            return verify_result;
        }

        public void setVerify_result(String verify_result) {
            this.verify_result = verify_result;
        }
    }
}
