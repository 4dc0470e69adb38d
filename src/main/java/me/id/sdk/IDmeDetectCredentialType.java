package me.id.sdk;

/**
 * Masks for CredentialScanner.setCredentialTypes, each its own bit, so they can be combined.
 */
public class IDmeDetectCredentialType {
    public static final int ALL = 1;
    public static final int STATE_LICENSE = 1 << 1;
    public static final int COMMON_ACCESS_CARD = 1 << 2;
    public static final int UNIFORMED_SERVICES_CARD = 1 << 3;
    public static final int UNIFORMED_SERVICES_DEPENDENT_CARD = 1 << 4;
}
