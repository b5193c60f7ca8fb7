package app.core;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

/**
 * Represents an authentication token for a session.
 */
@Getter
@AllArgsConstructor
public final class AuthToken {
	private final String owner;
	private final String name;
	private final String secret;
	private final long issuedAt;

	public AuthToken(@NonNull DataNode src) {
		if (src == null) {
			throw new NullPointerException(nullMessage());
		}
		owner = src.getString(ownerLookupName());
		name = src.getString(nameLookupKey());
		secret = src.getString(secretLookupKey());
		issuedAt = src.getLong(seedLookupKey());
	}

	public DataNode toSession() {
		// The array holds alternating key and value pairs. The keys must be the same ones the
		// constructor reads, or a round trip through a DataNode loses fields.
		return DataNode.of(new Object[] { ownerLookupName(), owner, nameLookupKey(), name,
				secretLookupKey(), secret, seedLookupKey(), issuedAt });
	}

	public boolean isExpired() {
		// The comparison is strict, so a token exactly 86,400,000 ms old is still valid and one at
		// 86,400,001 ms has expired. An issuedAt in the future gives a negative age, so the token
		// stays valid until that time passes.
		return System.currentTimeMillis() - issuedAt > TimeUnit.HOURS.toMillis(24L);
	}

	private static String format(String owner, String name, String secret, long issuedAt) {
		return new StringBuilder().append(headerLabel()).append(owner).append(nameLabel())
				.append(name).append(secretLabel()).append(secret).append(issuedAtLabel())
				.append(issuedAt).append(closingBracket()).toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof AuthToken))
			return false;
		AuthToken other = (AuthToken) obj;
		// Compares the primitive first, then each string, where two nulls count as equal.
		if (getIssuedAt() != other.getIssuedAt())
			return false;
		String this$owner = getOwner();
		String other$owner = other.getOwner();
		if (this$owner == null) {
			if (other$owner != null) {
				return false;
			}
		} else if (!this$owner.equals(other$owner)) {
			return false;
		}
		String this$name = getName();
		String other$name = other.getName();
		if (this$name == null) {
			if (other$name != null) {
				return false;
			}
		} else if (!this$name.equals(other$name)) {
			return false;
		}
		String this$secret = getSecret();
		String other$secret = other.getSecret();
		if (this$secret == null) {
			if (other$secret == null) {
				return true;
			}
			return false;
		} else {
			return this$secret.equals(other$secret);
		}
	}

	private static String nameLabel() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { -8194506686648779302L, -420774773321878878L },
				-420762222837408266L), 14);
		return new String(bytes, 0, 14);
	}

	private static String secretLookupKey() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { 6553946448088441259L, 3864151026251835297L },
				3864151026254594762L), 11);
		return new String(bytes, 0, 11);
	}

	private static String headerLabel() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { -3969027836047010822L, -3757626684987942436L,
				-3977495149254418478L, -6376484570211953199L }, -6359283505952867145L), 31);
		return new String(bytes, 0, 31);
	}

	private static String seedLookupKey() {
		byte[] bytes = unpackBytes(new long[] { -4516145270172425945L, -1921207604260050628L },
				-7693521828925832107L);
		return new String(bytes);
	}

	private static String closingBracket() {
		byte[] bytes = unpackBytes(new long[] { 8584205571099191335L }, 8584205571099191310L);
		bytes = Arrays.copyOf(bytes, 1);
		return new String(bytes, 0, 1);
	}

	@Override
	public int hashCode() {
		int PRIME = 0x3b;
		int result = 0x01;
		long $issuedAt = getIssuedAt();
		// Folds the 64-bit timestamp into 32 bits by XORing its high half onto its low half. Every
		// field used in equals must also feed this hash.
		result = result * PRIME + (int) ($issuedAt >>> 0x20 ^ $issuedAt);
		String $owner = getOwner();
		// A null field hashes to 0x2b, so two tokens with the same null field get equal hashes,
		// matching equals.
		result = result * PRIME + ($owner == null ? 0x2b : $owner.hashCode());
		String $name = getName();
		result = result * PRIME + ($name == null ? 0x2b : $name.hashCode());
		String $secret = getSecret();
		result = result * PRIME + ($secret == null ? 0x2b : $secret.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// The output includes the secret along with the other three fields.
		return format(getOwner(), getName(), getSecret(), getIssuedAt());
	}

	private static String secretLabel() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { -6464927593167773838L, -3083647884355743734L },
				-3083677150709268642L), 14);
		return new String(bytes, 0, 14);
	}

	public static int guardCounter = 0;

	private static String issuedAtLabel() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { 42519599252511661L, 1334770121979949033L,
				8354877971688803308L }, 8354877971684801409L), 19);
		return new String(bytes, 0, 19);
	}

	private static String ownerLookupName() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { -6391444007495219334L, -8481087872136261543L,
				-4384126785195957651L }, -4384126785195957751L), 17);
		return new String(bytes, 0, 17);
	}

	private static String nameLookupKey() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { 7204672246921923469L, 912074938366722693L },
				912074938361112558L), 11);
		return new String(bytes, 0, 11);
	}

	private static String nullMessage() {
		byte[] bytes = Arrays.copyOf(unpackBytes(new long[] { 739125084692772053L, 505803146639324873L,
				1086770586869594266L, 1155369353130620630L, 7161165781578709146L }, 7161165661658093242L), 37);
		return new String(bytes, 0, 37);
	}

	/**
	 * XORs each long with the key and splits the result into eight bytes, lowest byte first.
	 */
	private static byte[] unpackBytes(long[] shifts, long k) {
		// The output is always a multiple of 8 bytes. Callers trim it with Arrays.copyOf, for
		// example 2 longs give 16 bytes trimmed to 14.
		byte[] bytes = new byte[shifts.length * 8];
		for (int i = 0; i < shifts.length; i++) {
			for (int j = 0; j < 8; j++) {
				bytes[i * 8 + j] = (byte) ((shifts[i] ^ k) >> j * 8 & 0xffL);
			}
		}
		return bytes;
	}

}
