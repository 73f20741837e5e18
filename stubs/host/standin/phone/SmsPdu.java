/*
 * Stand-in for the network's side of SMS delivery: builds the one 3GPP SMS-DELIVER PDU (TS 23.040)
 * that Android hands to receivers in "pdus". No SMSC address, GSM 7-bit default alphabet, time
 * stamp in UTC. The sender is numeric ("+" and digits: international, digits only: unknown type)
 * or alphanumeric (e.g. "VM-DATAVL"). Text is packed as its character codes, which is right for
 * A-Z a-z 0-9, space, CR, LF and !"#%&'()*+,-./:;<=>? only; at most 160 characters.
 */
package standin.phone;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class SmsPdu {

    static byte[] deliver(String from, String body, long date) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC address
        out.write(0x04); // SMS-DELIVER, no more messages waiting
        if (from.matches("\\+?[0-9]+")) {
            String digits = from.replace("+", "");
            out.write(digits.length());
            out.write(from.startsWith("+") ? 0x91 : 0x81);
            semiOctets(out, digits.length() % 2 == 0 ? digits : digits + "F");
        } else {
            out.write((from.length() * 7 + 3) / 4); // useful semi-octets
            out.write(0xD0); // alphanumeric
            septets(out, from);
        }
        out.write(0x00); // TP-PID
        out.write(0x00); // TP-DCS: GSM 7-bit
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        semiOctets(out, format.format(new Date(date)) + "00");
        out.write(body.length());
        septets(out, body);
        return out.toByteArray();
    }

    // Two digits to an octet, the first in the low nibble.
    private static void semiOctets(ByteArrayOutputStream out, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
    }

    // Septet i takes bits 7i..7i+6 of the octet stream, least significant bit first.
    private static void septets(ByteArrayOutputStream out, String text) {
        int bits = 0;
        int count = 0;
        for (char c : text.toCharArray()) {
            bits |= (c & 0x7F) << count;
            count += 7;
            while (count >= 8) {
                out.write(bits & 0xFF);
                bits >>>= 8;
                count -= 8;
            }
        }
        if (count > 0) {
            out.write(bits);
        }
    }
}
