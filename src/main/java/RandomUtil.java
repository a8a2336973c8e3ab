import java.util.Random;

public final class RandomUtil {
    private static Random random;

    // Returns a non-negative random value below upperBound.
    public static int nextBoundedInt(int upperBound) {
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        return (random.nextInt() & 0x7fffffff) % upperBound;
    }
}
