/*
 * Holds a YAML mapping node as a list of key/value Node entries, reports NodeId.mapping as its
 * mode, and returns from items() the same list that the constructor or setMappings stored.
 * detachClass and replaceClass walk that list and set new types on the keys, and replaceClass also
 * on the values. toString builds its text from short fixed strings that static helpers rebuild on
 * every call: each passes packed long constants through decodeBytes and trims the bytes to a set
 * length. Most methods also read the shared static guardCase.
 */
package app.core;

import org.yaml.snakeyaml.DumperOptions.FlowStyle;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.yaml.snakeyaml.nodes.NodeId;

/**
 * Each entry is a Node whose getKey and getValue both return an Item with a settable type.
 */
public class ItemGroup extends AbstractEntryList<Node> {

  /**
   * Starts false, but the three-argument constructor always passes true.
   */
  private boolean enabled = false;

  // Read by the guard checks throughout this class.
  public static int guardCase;

  /**
   * Stored as given, so the caller's list and this group share every change, and items() returns
   * this same reference.
   */
  private List<Node> mappings;

  /**
   * Two longs decode to 2 × 8 = 16 bytes, and only the first 9 are kept.
   */
  private static String beforeEntriesText(){
    long[] partsC = new long[2];
    try {
      partsC[0] = -2482397445450789227L;
      while (true) {
        if (guardCase == 0) {
          break;
        }
      }
      while (true) {
        partsC[1] = -5842939202716062076L;
        if (guardCase == 0) {
          break;
        }
      }
      // copyOf to length 9 drops the last 7 decoded bytes before the String is built with the
      // platform default charset.
      byte[] bytesC = Arrays.copyOf(decodeBytes(partsC, -5842939202716062023L), 9);
      return new String(bytesC, 0, 9);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * One long yields 8 bytes, which are cut to 6 below.
   */
  private static String entryStartText(){
    long[] partsB = new long[1];
    try {
      while (true) {
        partsB[0] = 7467988230223266980L;
        if (guardCase + 1 != 0) {
          break;
        }
      }
      byte[] bytesB = decodeBytes(partsB, 7467991565851075807L);
      while (true) {
        bytesB = Arrays.copyOf(bytesB, 6);
        if (guardCase == 0) {
          break;
        }
      }
      return new String(bytesB, 0, 6);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Same steps as entryStartText with different constants: 8 decoded bytes cut to 6.
   */
  private static String afterClassNameText(){
    long[] partsB = new long[1];
    try {
      while (true) {
        partsB[0] = -490792479229779324L;
        if (guardCase + 1 != 0) {
          break;
        }
      }
      byte[] bytesB = decodeBytes(partsB, -490778352556750172L);
      while (true) {
        bytesB = Arrays.copyOf(bytesB, 6);
        if (guardCase == 0) {
          break;
        }
      }
      return new String(bytesB, 0, 6);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Only keys get the new type, and values keep theirs. The check after each entry ends the walk
   * when guardCase is -1, so keys after that entry keep their old type.
   */
  public void detachClass(Class<?> keyType) {
    for (Iterator<Node> iterator = mappings.iterator(); iterator.hasNext();) {
      iterator.next().getKey().setType(keyType);
      try {
        if (guardCase + 1 == 0) {
          return;
        }
      } catch (VirtualMachineError ex) {
        ex.printStackTrace();
        return;
      }
    }
  }

  /**
   * Sets each value's type to valueType and each key's type to keyType. It returns early if
   * guardCase is -1.
   */
  public void replaceClass(Class<?> keyType, Class<?> valueType) {
    for (Iterator<Node> iterator = mappings.iterator(); iterator.hasNext();) {
      Node mapping = iterator.next();
      Item item = mapping.getValue();
      item.setType(valueType);
      // The same local is reused for the key, so value and key are both retyped before the
      // guardCase check.
      item = mapping.getKey();
      item.setType(keyType);
      try {
        if (guardCase + 1 == 0) {
          return;
        }
      } catch (VirtualMachineError ex) {
        ex.printStackTrace();
        return;
      }
    }
  }

  @Override
  public NodeId getMode() {
    return NodeId.mapping;
  }

  public void setMappings(List<Node> mappings) {
    this.mappings = mappings;
  }

  /**
   * Shorthand that sets enabled to true and leaves both marks null.
   */
  public ItemGroup(TypeName name, List<Node> mappings,
      FlowStyle flowStyle) {
    this(name, true, mappings, null, null, flowStyle);
  }

  public ItemGroup(TypeName name, boolean enabled, List<Node> mappings,
      Attribute startMark, Attribute endMark, FlowStyle flowStyle) {
    super(name, startMark, endMark, flowStyle);
    // A null list is refused here with a NullPointerException whose message comes from
    // nullMappingsText, but setMappings does no such check.
    if (mappings == null) {
      throw new NullPointerException(ItemGroup.nullMappingsText());
    }
    this.mappings = mappings;
    try {
      // enabled is assigned only inside this loop, and only once guardCase reads 0.
      while (true) {
        if (guardCase == 0) {
          this.enabled = enabled;
          break;
        }
      }
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      throw new IllegalStateException();
    }
  }

  /**
   * Hands back the stored list itself, so callers can change this group's entries through it.
   */
  @Override
  public List<Node> items() {
    return mappings;
  }

  public boolean isEnabled() {
    return enabled;
  }

  // XORs each long with the key and unpacks it into eight bytes, lowest byte first.
  private static byte[] decodeBytes(long[] parts, long secret) {
    // Each long fills eight slots, so one long gives 8 bytes and four give 32.
    byte[] bytes = new byte[parts.length * 8];
    try {
      for (int i = 0; i < parts.length; i++) {
        for (int ii = 0; ii < 8; ii++) {
          // Byte ii is bits ii*8 to ii*8+7 of part XOR secret, so for ii = 2 it takes bits 16 to
          // 23.
          bytes[i * 8 + ii] = (byte) ((parts[i] ^ secret)
              >> (ii * 8) & 0xFF);
          // If guardCase is -1, the whole decode returns null, whether the loop has just started
          // or is partway through.
          if (guardCase + 1 == 0) {
            return null;
          }
        }
        if (guardCase + 1 == 0) {
          return null;
        }
      }
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
    return bytes;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    
    // Each entry is written as start text, key, separator, value text, end text.
    for (Node node : items()) {
      result.append(ItemGroup.entryStartText());
      result.append(node.getKey());
      result.append(ItemGroup.entrySeparatorText());
      // A value that is itself an entry list is written as its identity hash code, not its
      // toString, so a group that contains itself, directly or through others, cannot recurse
      // without end.
      if (!(node.getValue() instanceof AbstractEntryList)) {
        result.append(node.getValue());
      } else {
        result.append(System.identityHashCode(node.getValue()));
        try {
          if (guardCase + 1 == 0) {
            return null;
          }
        } catch (VirtualMachineError ex) {
          ex.printStackTrace();
          return null;
        }
      }

      result.append(ItemGroup.entryEndText());
      try {
        if (guardCase + 1 == 0) {
          return null;
        }
      } catch (VirtualMachineError ex) {
        ex.printStackTrace();
        return null;
      }
    }
    // The final text wraps the runtime class name and getName() between fixed pieces, then the
    // joined entries, then the closing text.
    var mappingText = result.toString();
    return ItemGroup.toStringStartText() + getClass().getName()
        + ItemGroup.afterClassNameText() + getName()
        + ItemGroup.beforeEntriesText() + mappingText
        + ItemGroup.toStringEndText();
  }
  
  /**
   * Four longs decode to 32 bytes, and 28 are kept for the null-list message.
   */
  private static String nullMappingsText(){
    long[] partsC = new long[4];
    try {
      while (true) {
        partsC[0] = -2289767666662656355L;
        if (guardCase == 0) {
          break;
        }
      }
      while (true) {
        partsC[1] = -5893707254705047861L;
        if (guardCase == 0) {
          break;
        }
      }
      while (true) {
        partsC[2] = -1790940131815218046L;
        if (guardCase == 0) {
          break;
        }
      }
      while (true) {
        partsC[3] = -8191981661270986087L;
        if (guardCase == 0) {
          break;
        }
      }
      byte[] bytesC = Arrays.copyOf(decodeBytes(partsC, -8191981660505778197L), 28);
      return new String(bytesC, 0, 28);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Only the first 2 of the 8 decoded bytes are kept.
   */
  private static String toStringEndText(){
    long[] partsB = new long[1];
    try {
      while (true) {
        partsB[0] = 4923643760687024190L;
        if (guardCase + 1 != 0) {
          break;
        }
      }
      byte[] bytesB = decodeBytes(partsB, 4923643760687035927L);
      while (true) {
        bytesB = Arrays.copyOf(bytesB, 2);
        if (guardCase + 1 != 0) {
          break;
        }
      }
      return new String(bytesB, 0, 2);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  private static String entrySeparatorText(){
    long[] partsB = new long[1];
    try {
      while (true) {
        partsB[0] = -2093626809746218877L;
        if (guardCase + 1 != 0) {
          break;
        }
      }
      // Unlike the other helpers, this one keeps all 8 decoded bytes with no trimming.
      byte[] bytesB = decodeBytes(partsB, -2336096148128694088L);
      return new String(bytesB);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Keeps 2 of 8 bytes, like toStringEndText, but with its own pair of constants.
   */
  private static String entryEndText(){
    long[] partsB = new long[1];
    try {
      while (true) {
        partsB[0] = -3995516511619015660L;
        if (guardCase + 1 != 0) {
          break;
        }
      }
      byte[] bytesB = decodeBytes(partsB, -3995516511618997964L);
      while (true) {
        bytesB = Arrays.copyOf(bytesB, 2);
        if (guardCase + 1 != 0) {
          break;
        }
      }
      return new String(bytesB, 0, 2);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Keeps only the first decoded byte, giving a one-byte string.
   */
  private static String toStringStartText(){
    long[] partsB = new long[1];
    try {
      while (true) {
        partsB[0] = -5556413877731346464L;
        if (guardCase == 0) {
          break;
        }
      }
      byte[] bytesB = decodeBytes(partsB, -5556413877731346468L);
      while (true) {
        bytesB = Arrays.copyOf(bytesB, 1);
        if (guardCase + 1 != 0) {
          break;
        }
      }
      return new String(bytesB, 0, 1);
    } catch (VirtualMachineError ex) {
      ex.printStackTrace();
      return null;
    }
  }
}
