/*
 * Holds a mutable pair of int positions, start and end, with no check that start does not exceed
 * end. Equality and hashing come from Lombok and use both fields, and toString joins both values
 * with text from three helper methods.
 */
package app.core;

import java.util.Arrays;

import lombok.EqualsAndHashCode;

@Deprecated
@EqualsAndHashCode
public class Span {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Both fields stay at zero until the setters are called.
     */
    public Span() {}

    public Span(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
// Builds the text as the decodeLabel text, then start, then the decodeWord text, then end, then
// the decodeChar text, reading the fields through the getters.
sb.append(decodeLabel()).append(this.getStart()).append(decodeWord()).append(this.getEnd()).append(decodeChar());        
return sb.toString();
    }

// Decodes XOR-obfuscated string constants
private static String decodeLabel(){long[] enc={562640489829963442L,3439782451476776346L};byte[] b=decodeBytes(enc,3439782451476789499L);b=Arrays.copyOf(b,10);return new String(b,0,10);}private static String decodeWord(){long[] enc={-3954011941643774374L};byte[] b=decodeBytes(enc,-3954011941557913994L);b=Arrays.copyOf(b,4);return new String(b,0,4);}private static String decodeChar(){long[] enc={-6465132403597236274L};byte[] b=decodeBytes(enc,-6465132403597236249L);b=Arrays.copyOf(b,1);return new String(b,0,1);}private static byte[] decodeBytes(long[] data,long key){byte[] out=new byte[data.length*8];for(int i=0;i<data.length;i++){for(int j=0;j<8;j++){out[i*8+j]=(byte)((data[i]^key)>>(j*8)&0xFF);}}return out;}

    public static int guard=0;
}
