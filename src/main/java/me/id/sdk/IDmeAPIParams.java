package me.id.sdk;

/**
 * The server's names for the parameters the SDK sends.
 */
public class IDmeAPIParams {
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String PASSWORD_CONFIRMATION = "password_confirmation";
}
