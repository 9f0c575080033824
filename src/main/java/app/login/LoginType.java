package app.login;

/**
 * The ways of signing in that LoginActivity switches between.
 */
public enum LoginType {
    /** One-key login with the phone number of the SIM. */
    ONE_LOGIN,
    /** Phone number and SMS code. */
    CODE_LOGIN,
    /** Account and password. */
    PWD_LOGIN,
    /** E-mail address and code. */
    EMAIL_LOGIN
}
