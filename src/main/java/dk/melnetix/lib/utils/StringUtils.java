package dk.melnetix.lib.utils;

import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;

public class StringUtils {

    /**
     * Wraps all links in a string with HTML anchor tags.
     * @param target A String that may contain links
     * @return The String with linked links.
     */
    public static String linkify(String target) {
        // The text is not HTML-escaped. Only the detected links are wrapped in tags.
        SpannableString ss = new SpannableString(target);
        Linkify.addLinks(ss, Linkify.ALL);

        URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);
        // Spans are taken in the order getSpans returns them. The copy assumes they come sorted
        // and do not overlap.
        StringBuilder result = new StringBuilder(target.length());

        int previouslinkEnd = 0, linkStart, linkEnd;

        for(URLSpan span : spans) {

            linkStart = ss.getSpanStart(span);
            linkEnd = ss.getSpanEnd(span);

            result.append(target.substring(previouslinkEnd, linkStart));

            String linkText = target.substring(linkStart, linkEnd);

            result.append("<a href=\"" + span.getURL() + "\">" + linkText + "</a>");

            previouslinkEnd = linkEnd;
        }

        result.append(target.substring(previouslinkEnd, target.length()));

        return result.toString();
    }

    /**
     * Changes the first character in a string to upper case.
     * @param target A String where the first character should be in upper case
     * @return The String with the first character transformed to upper case
     */
    public static String firstToUpperCase(String target) {
        if (target != null && target.length() > 0) {
            return Character.toUpperCase(target.charAt(0)) + target.substring(1);
        }
        return target;
    }

    /**
     * Keeps letters, digits, space characters and '*', and drops everything else. For example,
     * "a-b*c!" becomes "ab*c". A null argument throws.
     */
    public static String filterString(String s) {
        StringBuilder filteredStringBuilder = new StringBuilder();
        for (int i=0; i<s.length(); i++) {
            char currentChar = s.charAt(i);
            if  (Character.isLetterOrDigit(currentChar) || Character.isSpaceChar(currentChar) || currentChar == '*') {
                filteredStringBuilder.append(currentChar);
            }
        }
        return filteredStringBuilder.toString();
    }


}
