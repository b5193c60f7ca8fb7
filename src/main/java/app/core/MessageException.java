/*
 * Builds an exception whose text is put together only when getMessage is called, from fixed texts
 * stored as long constants plus a section's name, a key and a supplied message. Each private text
 * helper fills a long array, XORs it with a mask through unpackBytes, trims the bytes to a fixed
 * length and makes a String. getMessage uses the default text when no section is set, and
 * otherwise joins prefix, section name, separator, key, second separator and message.
 * Constructors, getMessage and the helpers re-read the static guard between steps and either retry
 * or give up when it is nonzero or equals -1.
 */
package app.core;

import java.util.Arrays;

@Deprecated public class MessageException extends Exception {

  // Every read of this flag must see zero; any other value makes the callers spin forever.
  public static int guard;

  /**
   * Yields the two-character text placed between the key and the message. The packed long is
   * refilled on every pass of the first loop, and the result keeps the first two of its eight
   * bytes.
   */
  private static String keyMessageSeparator() {
    long[] packed = new long[1];
    int current;
    do {
      packed[0] = 5792968014948702121L;
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
    } while (current != 0);
    // The long and the mask are both fixed, so the XOR gives the same eight bytes on every call.
    // Only the guard loops around it can change the outcome.
    byte[] unpacked = unpackBytes(packed, 5792968014948710291L);
    do {
      // Truncating inside the loop gives the same result each time, so repeated passes still leave
      // exactly two bytes.
      unpacked = Arrays.copyOf(unpacked, 2);
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
    } while (current != 0);
    // Bytes become characters through the platform default charset.
    return new String(unpacked, 0, 2);
  }

  /**
   * Three longs give 24 bytes, and the first 17 become the prefix that opens a message with a
   * section. The third long is set only after the first two guard checks pass, and a retry starts
   * again by refilling the first two.
   */
  private static String prefixText() {
    long[] packed = new long[3];
    while (true) {
      packed[0] = -5489267767035234707L;
      packed[1] = -1740785268232357518L;
      int current;
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (current != 0) {
        continue;
      }
      int next;
      try {
        // guard + 1 is zero only when guard is -1, so only that one value triggers a retry. With
        // int wraparound, a guard of Integer.MAX_VALUE gives Integer.MIN_VALUE, not zero.
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      packed[2] = -7802946633218746332L;
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (current != 0) {
        continue;
      }
      try {
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      try {
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      byte[] unpacked = unpackBytes(packed, -7802946633218746364L);
      return new String(Arrays.copyOf(unpacked, 17), 0, 17);
    }
  }

  /**
   * Two longs give sixteen bytes, trimmed to 15. These form the whole message when the exception
   * has no section.
   */
  private static String defaultText() {
    long[] packed = new long[2];
    while (true) {
      packed[0] = 3858453324807213531L;
      int next;
      try {
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      try {
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      try {
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      packed[1] = 1552046179796912065L;
      int current;
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (current != 0) {
        continue;
      }
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (current != 0) {
        continue;
      }
      byte[] unpacked = unpackBytes(packed, 1577831838010602664L);
      return new String(Arrays.copyOf(unpacked, 15), 0, 15);
    }
  }

  /**
   * Yields the one-character separator between the section name and the key, keeping only the
   * lowest byte of the XOR result.
   */
  private static String sectionKeySeparator() {
    long[] packed = new long[1];
    int current;
    do {
      packed[0] = 2761687397296756139L;
      try {
        current = MessageException.guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
    } while (current != 0);
    byte[] unpacked = unpackBytes(packed, 2761687397296756101L);
    int next;
    do {
      unpacked = Arrays.copyOf(unpacked, 1);
      try {
        next = MessageException.guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
    } while (next == 0);
    return new String(unpacked, 0, 1);
  }

  // XORs each long with the mask and spreads it into eight bytes, lowest byte first.
  private static byte[] unpackBytes(long[] packed, long mask) {
    // Output holds eight bytes per long, so three longs give 24. Byte i2 of long i lands at index
    // i*8+i2; for example, i=1 and i2=2 write index 10.
    byte[] bytes = new byte[(packed.length * 8)];
    int i = 0;
    while (i < packed.length) {
      for (int i2 = 0; i2 < 8; i2++) {
        // Casting to int and then to byte keeps only the low eight bits of the shifted value.
        bytes[(i * 8) + i2] = (byte) ((int) ((packed[i] ^ mask) >> (i2 * 8)));
        int next;
        try {
          next = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return null;
        }
        // Unlike the text helpers, this method does not retry when guard is -1; it returns null
        // instead.
        if (next == 0) {
          return null;
        }
      }
      i++;
      int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        return null;
      }
    }
    return bytes;
  }

  @Override
  public String getMessage() {
    // A null section, as the no-argument constructor sets, selects the default text and ignores
    // key and message.
    if (section == null) {
      return defaultText();
    }
    while (true) {
      // All four text helpers run again on every pass of this loop, so a retry rebuilds the whole
      // composed text.
      String text = prefixText() + //
        section.getName() + //
        sectionKeySeparator() + //
        key + //
        keyMessageSeparator();
      int current;
      try {
        current = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (current != 0) {
        continue;
      }
      try {
        current = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (current != 0) {
        continue;
      }
      int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next == 0) {
        continue;
      }
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      // This last check is reversed: the only way out of the loop is a guard other than -1, and
      // the stored message is appended last.
      if (next != 0) {
        return text + message;
      }
    }
  }

  /**
   * All three fields are final and set only by the constructors. The superclass detail message is
   * never passed in, so the composed text comes only from the getMessage override.
   */
  private final String message;
  private final String key;
  private final Settings3 section;

  /**
   * Fields are assigned first. The loop returns only once each check finds guard at zero and not
   * -1. A VirtualMachineError while reading guard has its stack trace printed and is rethrown as
   * IllegalStateException.
   */
  public MessageException(final Settings3 section, final String key, final String message) {
    this.section = section;
    this.key = key;
    this.message = message;
    while (true) {
      int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next == 0) {
        continue;
      }
      int current;
      try {
        current = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (current != 0) {
        continue;
      }
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next == 0) {
        continue;
      }
      try {
        current = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (current != 0) {
        continue;
      }
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next != 0) {
        return;
      }
    }
  }

  /**
   * Leaves section, key and message null, which sends getMessage to the default text. Its guard
   * loop matches the three-argument constructor.
   */
  public MessageException() {
    this.section = null;
    this.key = null;
    this.message = null;
    while (true) {
      int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next == 0) {
        continue;
      }
      int current;
      try {
        current = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (current != 0) {
        continue;
      }
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next == 0) {
        continue;
      }
      try {
        current = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (current != 0) {
        continue;
      }
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next != 0) {
        return;
      }
    }
  }
}
