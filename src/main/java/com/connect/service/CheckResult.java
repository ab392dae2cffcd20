package com.connect.service;

/**
 * Reads the result code of a server reply.
 */
public class CheckResult {

    public static final String CODE_SUCCESS = "0000";

    public static final String CODE_TOKEN_EXPIRED = "9001";

    /**
     * @return true for the success code, false for any other
     * @throws TokenException for the code that says the token is no longer valid
     */
    public static boolean checkSuccess(String code) throws TokenException {
        if (CODE_TOKEN_EXPIRED.equals(code)) {
            throw new TokenException("Token is no longer valid");
        }
        return CODE_SUCCESS.equals(code);
    }
}
