/*
 * Lists identity card kinds, each tagged with a fixed integer code from 0 to 4.
 */
package me.id.sdk;

public class CardTypes {
    public enum CardType
    {
        UNKNOWN(0),
        STATE_LICENSE(1),
        COMMON_ACCESS_CARD(2),
        UNIFORMED_SERVICES_CARD(3),
        UNIFORMED_SERVICES_DEPENDENT_CARD(4);
        private int code;
        CardType(int code) {this.code= code;}
    }

}
