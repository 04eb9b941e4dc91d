/*
 * Packs bit positions into an int mask with combineFlags, and hasFlag tests one bit of such a
 * mask.
 */
package app.util2;

public abstract class BitFlags
{

    public BitFlags()
    {
    }

    public static int combineFlags(int... bits)
    {
        int result = 0;
        int bitArray[] = bits;
        int i = bitArray.length;
        for(int j = 0; j < i; j++)
        {
            int bit = bitArray[j];
            // Each position adds 2 raised to that position, so positions 0 and 2 give 1 | 4 = 5. A
            // repeated position changes nothing.
            result |= (int)Math.pow(2D, bit);
        }

        return result;
    }

    public static boolean hasFlag(int value, int bit)
    {
        return (value & 1 << bit) > 0;
    }
}
