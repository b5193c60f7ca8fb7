/*
 * Wraps a caller-supplied list as a Labeled value and forwards most collection operations straight
 * to it. On top of that it adds nesting-aware counting, length summing and text rendering. The
 * stored factory tag is only handed back by getFactory, while copying goes through TagType.LIST.
 * describe recurses into nested WeightedList and CompoundTag elements, and getIndex recurses into
 * any Labeled element. Error texts are built at call time from packed long arrays by unpackBytes.
 */
package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import lombok.NonNull;

@Deprecated
public class WeightedList extends Labeled implements Iterable {
   protected final TagType factory;
   public static int flag;
   /**
    * This is the caller's list itself, not a copy, so add, remove and clear change it in place and
    * the caller sees those changes.
    */
   protected final List items;

   @Override
   public Copyable copy() {
      return this.duplicate();
   }

   public boolean remove(Object item) {
      return this.items.remove(item);
   }

   public boolean isEmpty() {
      return this.items.isEmpty();
   }

   // Own size plus the nested counts of all Labeled children.
   @Override
   public int getIndex() {
      // Because of the recursion, a list holding one inner list of three plain elements gives 1 +
      // 3 = 4.
      int total = this.size();
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         if(item instanceof Labeled) {
            total += ((Labeled)item).getIndex();
         }
      }

      return total;
   }

   public WeightedList(TagType factory, @NonNull List items) {
      // A null list fails here with a NullPointerException carrying nullListMessage's text, before
      // any field is set.
      if(items == null) {
         throw new NullPointerException(nullListMessage());
      } else {
         this.factory = factory;

         this.items = items;
      }
   }

   @Override
   public boolean equals(Object other) {
      // Only an object of exactly the same runtime class can be equal, so a subclass instance
      // never is, and the factory field plays no part.
      return other != null && other.getClass() == this.getClass() && MapUtil.areEqual(this.items, ((WeightedList)other).items);
   }

   public boolean contains(Object item) {
      return this.items.contains(item);
   }

   private static String emptyListText() {
      long[] data = new long[]{-4103359468538454805L};
      // Only the first 2 of the 8 unpacked bytes are kept.
      return new String(Arrays.copyOf(unpackBytes(data, -4103359468538445392L), 2), 0, 2);
   }

   public WeightedList duplicate() {
      // Copying is delegated to the LIST tag type, not to the stored factory.
      return (WeightedList)TagType.LIST.copy(this);
   }

   private static String nullElementMessage() {
      long[] data = new long[]{1389056270793629407L, 5497181142935378880L, 1536541461689633733L, 958126663616731019L};
      return new String(unpackBytes(data, 7000711969599127211L));
   }

   public TagType getFactory() {
      return this.factory;
   }

   @Override
   public int getLength() {
      int length = 0;

      for(Iterator iterator = this.items.iterator(); iterator.hasNext();) {
         Object item = iterator.next();
         // Each element's length comes from whichever tag type TagType.of picks for it, so the
         // total is the sum over all elements.
         length += TagType.of(item).lengthOf(item);
      }

      return length;
   }

   // Expands each long, XORed with the key, into eight little-endian bytes.
   private static byte[] unpackBytes(long[] data, long key) {
      // Worked example: one long equal to key ^ 0x0201 yields bytes 01, 02 and then six zeros, and
      // callers that need fewer bytes trim the rest with Arrays.copyOf.
      byte[] bytes = new byte[data.length * 8];

      for(int i = 0; i < data.length; ++i) {
         for(int j = 0; j < 8; ++j) {
            // Shifting right by j*8 and masking with 255 isolates byte j, lowest first.
            bytes[i * 8 + j] = (byte)((int)((data[i] ^ key) >> j * 8 & 255L));
         }
      }

      return bytes;
   }

   @Override
   public Iterator iterator() {
      return this.items.iterator();
   }

   public Object get(int index) {
      return this.items.get(index);
   }

   private static String nullListMessage() {
      long[] data = new long[]{-6541944184635430999L, -2289442261188184670L, -1135158431572678993L, -1409272156514391385L, -8840185183843768648L};
      // Only 38 of the 40 unpacked bytes form the message.
      return new String(Arrays.copyOf(unpackBytes(data, -8840225194871355701L), 38), 0, 38);
   }

   public void clear() {
      this.items.clear();
   }

   @Override
   public String describe(int indent) {
      Iterator iterator = this.iterator();
      if(!iterator.hasNext()) {
         return emptyListText();
      } else {
         StringBuilder builder = (new StringBuilder()).append('[');

         while(true) {
            Object item = iterator.next();
            // An element that is this list itself is rejected, and the label value is appended to
            // the message.
            if(item == this) {
               throw new IllegalStateException(selfReferenceMessage() + this.value);
            }

            // An indent of -1 gives compact output, while any value from 0 up starts each element
            // on a new line with indent + 1 tabs, since the loop starts at -1.
            if(indent > -1) {
               builder.append('\n');

               for(int i = -1; i < indent; ++i) {
                  builder.append('\t');
               }
            }

            if(item instanceof byte[]) {
               builder.append(Arrays.toString((byte[])item));
            } else if(item instanceof int[]) {
               builder.append(Arrays.toString((int[])item));
            } else if(item instanceof String) {
               builder.append('\"').append(Escaper2.escape((String)item)).append('\"');
            } else if(item instanceof WeightedList) {
               WeightedList list = (WeightedList)item;
               // Nested lists and compound tags stay compact under compact output and otherwise
               // render one level deeper.
               if(indent == -1) {
                  builder.append(list.describe(-1));
               } else {
                  builder.append(list.describe(indent + 1));
               }
            } else if(item instanceof CompoundTag) {
               if(indent == -1) {
                  builder.append(((CompoundTag)item).describe(-1));
               } else {
                  builder.append(((CompoundTag)item).describe(indent + 1));
               }
            } else {
               // Any other element is appended through its toString.
               builder.append(item);
            }

            if(!iterator.hasNext()) {
               // For indent 0 and the elements "a" and 1, the result is "[\n\t\"a\", \n\t1\n]".
               if(indent > -1) {
                  builder.append('\n');

                  for(int i = 0; i < indent; ++i) {
                     builder.append('\t');
                  }
               }

               return builder.append(']').toString();
            }

            builder.append(',');
            if(indent > -1) {
               builder.append(' ');
            }
         }
      }
   }

   public boolean add(@NonNull Object item) {
      // Null is rejected with nullElementMessage's text, and anything else goes straight into the
      // backing list, so duplicates depend on that list.
      if(item == null) {
         throw new NullPointerException(nullElementMessage());
      } else {
         return this.items.add(item);
      }
   }

   private static String selfReferenceMessage() {
      long[] data = new long[]{1046790883842915709L, 1123341096000213370L, 4651086860012736532L, 5228396439688557383L, 1423968555226149656L, 3378433846954726164L};
      // Only 41 of the 48 unpacked bytes form the message.
      return new String(Arrays.copyOf(unpackBytes(data, 3378433846954726196L), 41), 0, 41);
   }

   public int size() {
      return this.items.size();
   }
}
