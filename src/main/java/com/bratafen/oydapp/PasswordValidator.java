package com.bratafen.oydapp;

/**
 * The password rule that LoginFragment's message states: from 8 to 15 characters.
 */
class PasswordValidator {

    static final int MIN_LENGTH = 8;
    static final int MAX_LENGTH = 15;

    boolean isValid(String password) {
        return password.length() >= MIN_LENGTH && password.length() <= MAX_LENGTH;
    }
}
