package in.foxy.foxynativemodules.CartNotification;

import java.time.OffsetDateTime;

/**
 * Fills the cart notification's text templates. A template names its values as placeholders:
 * {discount}, {discount_percentage}, {cart_total} and {cart_count} in the title, {hours} and
 * {minutes} in the description. Where a template has nothing to show, its fallback is filled
 * instead.
 */
public class CountdownFormatter {
    private static final String[] TITLE_PLACEHOLDERS = {"{discount}", "{discount_percentage}", "{cart_total}", "{cart_count}"};
    private static final String[] DESCRIPTION_PLACEHOLDERS = {"{hours}", "{minutes}"};

    /**
     * Whole minutes from now until endsAt, an ISO-8601 time with offset such as
     * "2024-05-01T18:30:00Z"; 0 when it has passed or can't be read.
     */
    public static long getTimeRemaining(String endsAt) {
        try {
            long millis = OffsetDateTime.parse(endsAt).toInstant().toEpochMilli() - System.currentTimeMillis();
            return Math.max(0, millis / 60000);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getHours(long minutesRemaining) {
        return minutesRemaining / 60;
    }

    public static long getMinutes(long minutesRemaining) {
        return minutesRemaining % 60;
    }

    /** Falls back when the title names a value that is 0, such as a discount of 0. */
    public static String formatTitle(String title, String fallbackTitle, int discount, int discountPercentage, int cartTotal, int cartCount) {
        long[] values = {discount, discountPercentage, cartTotal, cartCount};
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= 0 && title.contains(TITLE_PLACEHOLDERS[i])) {
                return fill(fallbackTitle, TITLE_PLACEHOLDERS, values);
            }
        }
        return fill(title, TITLE_PLACEHOLDERS, values);
    }

    /** Falls back when the description counts down and no time is left. */
    public static String formatDescription(String description, String fallbackDescription, long hours, long minutes) {
        boolean counts = description.contains(DESCRIPTION_PLACEHOLDERS[0]) || description.contains(DESCRIPTION_PLACEHOLDERS[1]);
        return fill(counts && hours <= 0 && minutes <= 0 ? fallbackDescription : description, DESCRIPTION_PLACEHOLDERS, hours, minutes);
    }

    private static String fill(String text, String[] placeholders, long... values) {
        for (int i = 0; i < placeholders.length; i++) {
            text = text.replace(placeholders[i], String.valueOf(values[i]));
        }
        return text;
    }
}
