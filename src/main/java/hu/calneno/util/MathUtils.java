/*
 * Small integer helpers, membership tests on arrays, and a random value from one shared Random.
 */
package hu.calneno.util;

import java.util.Random;

public final class MathUtils
{

    private static final LogTag tag = CheckBase.createTag(MathUtils.class, 2647074);
    private static final Random random = new Random();

    private MathUtils()
    {
    }

    /**
     * Adds j until the remainder is non-negative, so for positive j the result lies in 0 to j-1;
     * mod(-7, 3): -7 % 3 is -1, plus 3 gives 2.
     */
    public static int mod(int i, int j)
    {
        int k = i % j;
        do
        {
            i = k;
            if (k >= 0)
                break;
            k += j;
        } while (true);
        return i;
    }

    /**
     * Moves half the remaining distance, rounded toward zero: from 0 to 5 gives 2, from 0 to 1
     * gives 1, from 0 to -3 gives -1.
     */
    public static int moveTowards(int i, int j)
    {
        int k = j - i;
        int l = Math.abs(k);
        if (l > 0)
        {
            int k1 = k / 2;
            // at least one step towards the target
            i += k1 == 0 ? k / l : k1;
        }
        return i;
    }

    // Multiplies i by itself j times, giving i to the power of j + 1.
    public static final int power(int i, int j)
    {
        int k = i;
        for (int l = 0; l < j; l++)
            k *= i;

        return k;
    }

    /**
     * Keeps j within i to k: below i gives i, above k gives k, so clamp(0, 12, 10) is 10.
     */
    public static int clamp(int i, int j, int k)
    {
        if (j >= i)
            if (j > k)
                i = k;
            else
                i = j;
        return i;
    }

    public static boolean containsString(String as[], String s)
    {
        boolean flag = false;
        for (int i = 0; i < as.length; i++)
        {
            if (as[i].equals(s))
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    public static boolean containsInt(int ai[], int i)
    {
        boolean flag = false;
        for (int j = 0; j < ai.length; j++)
        {
            if (ai[j] == i)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    public static int randomBelow(int i)
    {
        // Non-negative and below the absolute value of i; an i of zero throws ArithmeticException.
        return Math.abs(random.nextInt() % i);
    }

}
