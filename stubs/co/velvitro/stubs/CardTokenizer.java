/*
 * Stand-in for the card processor's tokenizer (a billing service, not rebuilt here): it turns the
 * card number typed in the payment form into a one-time token for the card checkout, and refuses an
 * empty number. It checks the card with no one: whether the payment goes through is the shop's answer.
 */
package co.velvitro.stubs;

import java.util.UUID;

public class CardTokenizer {

    public static String createToken(String cardNumber) {
        if (cardNumber == null || cardNumber.replaceAll("\\s", "").isEmpty()) {
            throw new IllegalArgumentException("The card number is empty");
        }
        return "tok_" + UUID.randomUUID().toString().replace("-", "");
    }
}
