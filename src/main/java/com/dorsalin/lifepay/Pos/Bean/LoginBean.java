package com.dorsalin.lifepay.Pos.Bean;

/**
 * Login response: the access token with its expiry (epoch milliseconds, as a string) and the
 * user's authentication data.
 */
public class LoginBean extends HttpBean {
    private TokenBean token;
    private AuthenticateBean authenticate;

    public TokenBean getToken() {
        return token;
    }

    public AuthenticateBean getAuthenticate() {
        return authenticate;
    }

    public static class TokenBean {
        private String access_token;
        private String expires_in;

        public String getAccess_token() {
            return access_token;
        }

        public String getExpires_in() {
            return expires_in;
        }
    }

    public static class AuthenticateBean {
        private String head_image_url;

        public String getHead_image_url() {
            return head_image_url;
        }
    }
}
