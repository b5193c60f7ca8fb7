/*
 * Models one access rule read from a ConfigNode, with an Action, an optional Selector that limits
 * when the entry applies, and a presence flag. allAllowed folds a list of these entries into one
 * allow or deny verdict. The key names, error messages and toString text pieces are built at
 * runtime by unpackBytes from packed longs and a key.
 */
package app.core;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.NonNull;
import lombok.Value;

@Value
public class AccessEntry
{
	Action action;
	/**
	 * Null when the node has no selector section, and the entry then always applies.
	 */
	Selector rule;
	boolean enabled;

	public AccessEntry(@NonNull ConfigNode node)
	{
		if (node == null)
		{
			throw new NullPointerException(decodeText5());
		}

		// Upper-casing with Locale.ROOT lets lowercase action names in config match the enum. An
		// unknown name makes valueOf throw IllegalArgumentException.
		this.action = Action.valueOf(node.strings().<String>get(decodeText6()).toUpperCase(Locale.ROOT));
		this.rule = node.contains(decodeText2()) ? new Selector(node.nodes().<ConfigNode>get(decodeText2())) : null;
		// Only the presence of the key counts. Its value is never read.
		this.enabled = node.contains(decodeTextRaw());
	}

	// Enabled entries are skipped; among the others the last applicable one decides.
	public static boolean allAllowed(@NonNull List<AccessEntry> entries)
	{
		if (entries == null)
		{
			throw new NullPointerException(decodeText11());
		}

		// An empty list allows, but a non-empty list whose entries are all skipped denies, because
		// the loop starts from false.
		if (entries.isEmpty())
		{
			return true;
		}

		boolean allowed = false;

		for (AccessEntry entry : entries)
		{
			if (entry.isEnabled())
			{
				continue;
			}

			if (entry.getRule() != null)
			{
				// A ruled entry only overrides the running verdict when its selector is enabled.
				// For example, [ALLOW with no rule, DENY with a disabled rule] yields true.
				if (entry.getRule().isEnabled())
				{
					allowed = entry.getAction() == Action.ALLOW;
				}
			}
			else
			{
				allowed = entry.getAction() == Action.ALLOW;
			}
		}

		return allowed;
	}

	public String toString()
	{
		// String.valueOf turns a null rule into "null" instead of throwing.
		return describe(String.valueOf(this.getAction()), String.valueOf(this.getRule()), this.isEnabled());
	}

	private static String decodeTextRaw() {
        // Unlike the other helpers, this one keeps all eight unpacked bytes with no length trim.
        long[] longs = new long[]{6523265680824146675L};
        byte[] bytes = unpackBytes(longs, 3018038361461129109L);
        return new String(bytes);
    }

    private static String decodeText1() {
        long[] longs = new long[]{1178232442867229020L};
        byte[] bytes = unpackBytes(longs, 1178232442867229045L);
        return new String(Arrays.copyOf(bytes, 1), 0, 1);
    }

    private static String decodeText2() {
        long[] longs = new long[]{2444403852947573919L};
        byte[] bytes = unpackBytes(longs, 2444403852947570672L);
        return new String(Arrays.copyOf(bytes, 2), 0, 2);
    }

    private static String decodeText5() {
        long[] longs = new long[]{-8157521995054063393L, -4568438161989897512L, -8154420637828383270L, -4568423817687931177L, -5856436710528843840L};
        byte[] bytes = unpackBytes(longs, -5856436710531755083L);
        return new String(Arrays.copyOf(bytes, 35), 0, 35);
    }

    private static String decodeText6() {
        long[] longs = new long[]{-7129520005369417387L};
        byte[] bytes = unpackBytes(longs, -7129561893502561740L);
        return new String(Arrays.copyOf(bytes, 6), 0, 6);
    }

    private static String decodeText7() {
        long[] longs = new long[]{962833259591181606L, 8736924555632656157L};
        byte[] bytes = unpackBytes(longs, 8736924555948413044L);
        return new String(Arrays.copyOf(bytes, 12), 0, 12);
    }

    private static String decodeText11() {
        long[] longs = new long[]{-5569955285549733955L, -2180078439704117265L, -5929307557519835743L, -2186002294789197585L, -4478078456214607967L};
        byte[] bytes = unpackBytes(longs, -4478078455617695025L);
        return new String(Arrays.copyOf(bytes, 36), 0, 36);
    }

    private static String decodeText14() {
        long[] longs = new long[]{-5681894981065603330L, -3440572413612862554L};
        byte[] bytes = unpackBytes(longs, -3440577573524166958L);
        return new String(Arrays.copyOf(bytes, 14), 0, 14);
    }

    private static String decodeText15() {
        long[] longs = new long[]{-2258835625988120613L, -8947700583081026913L};
        byte[] bytes = unpackBytes(longs, -8947700582197215241L);
        return new String(Arrays.copyOf(bytes, 12), 0, 12);
    }

    /**
     * Interleaves the fixed text pieces with the three field values in a set order.
     */
    private static String describe(String actionName, String ruleName, boolean enabled)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(decodeText7());
		sb.append(actionName);
		sb.append(decodeText15());
		sb.append(ruleName);
		sb.append(decodeText14());
		sb.append(enabled);
		sb.append(decodeText1());
		return sb.toString();
	}

    // XORs each long with the key and spreads it little-endian over eight bytes.
    private static byte[] unpackBytes(long[] longs, long secret) {
        // Each long yields exactly eight bytes, so the length is always a multiple of eight.
        byte[] bytes = new byte[longs.length * 8];
        for (int i = 0; i < longs.length; i++) {
            for (int j = 0; j < 8; j++) {
                long unmasked = longs[i] ^ secret;
                // Byte j takes bits 8j to 8j+7 of the masked long, so j=0 is the lowest byte.
                bytes[i * 8 + j] = (byte) (unmasked >> j * 8 & 0xFFL);
            }
        }
        return bytes;
    }
}
