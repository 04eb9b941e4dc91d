// Stand-in for the broker's price server behind the native library spapi-jni: one product's moving quote.
package stub.trading;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Stand-in for the broker's price server behind the native library spapi-jni: the quote of one
 * product (bid, ask, last, day range and volume), moving by whole ticks.
 */
final class Market {
    static final int DEPTH = 5;
    static final int LASTS = 10;

    final TradingData.ProductDef def;
    private final Random random;
    double bid;
    double ask;
    double last;
    double open;
    double high;
    double low;
    long volume;
    double turnover;
    int seq;
    final int[] bidQty = new int[DEPTH];
    final int[] askQty = new int[DEPTH];
    /** The last trades, newest first: price, quantity and time. */
    final double[] lastPrices = new double[LASTS];
    final int[] lastQtys = new int[LASTS];
    final long[] lastTimes = new long[LASTS];

    Market(TradingData.ProductDef def, long seed) {
        this.def = def;
        this.random = new Random(seed);
        // Before the first trade of the day the quote sits one tick either side of the close.
        this.last = round(def.close);
        this.bid = round(def.close - def.tick);
        this.ask = round(def.close + def.tick);
        fillDepthQty();
    }

    double round(double price) {
        double ticks = Math.round(price / def.tick);
        return BigDecimal.valueOf(ticks * def.tick).setScale(def.decimals, RoundingMode.HALF_UP).doubleValue();
    }

    boolean onTick(double price) {
        double ticks = price / def.tick;
        return Math.abs(ticks - Math.rint(ticks)) < 1e-6;
    }

    /** One random step: a trade one tick up, down or unchanged, with the quote around it. */
    void step(long nowSeconds) {
        int move = random.nextInt(3) - 1;
        // Pull back towards the close once the price has moved more than 2% away from it.
        double drift = (last - def.close) / def.close;
        if (drift > 0.02) move = Math.min(move, 0) - (random.nextInt(4) == 0 ? 1 : 0);
        if (drift < -0.02) move = Math.max(move, 0) + (random.nextInt(4) == 0 ? 1 : 0);
        double price = Math.max(def.tick, round(last + move * def.tick));
        trade(price, 1 + random.nextInt(20), nowSeconds);
    }

    /** Records a trade at the price and puts the quote one tick either side of it or at it. */
    void trade(double price, int qty, long nowSeconds) {
        last = round(price);
        System.arraycopy(lastPrices, 0, lastPrices, 1, LASTS - 1);
        System.arraycopy(lastQtys, 0, lastQtys, 1, LASTS - 1);
        System.arraycopy(lastTimes, 0, lastTimes, 1, LASTS - 1);
        lastPrices[0] = last;
        lastQtys[0] = qty;
        lastTimes[0] = nowSeconds;
        if (open == 0) {
            open = last;
            high = last;
            low = last;
        }
        high = Math.max(high, last);
        low = Math.min(low, last);
        volume += qty;
        turnover += qty * last * def.contractSize;
        boolean atBid = random.nextBoolean();
        bid = atBid ? last : round(last - def.tick);
        ask = round(bid + def.tick);
        if (bid <= 0) {
            bid = round(def.tick);
            ask = round(2 * def.tick);
        }
        fillDepthQty();
        seq++;
    }

    /** The market makers quote the same bid and ask again: a fresh quote. */
    void requote() {
        seq++;
    }

    private void fillDepthQty() {
        for (int i = 0; i < DEPTH; i++) {
            bidQty[i] = 1 + random.nextInt(30 + 10 * i);
            askQty[i] = 1 + random.nextInt(30 + 10 * i);
        }
    }

    double bidAt(int level) {
        return round(bid - level * def.tick);
    }

    double askAt(int level) {
        return round(ask + level * def.tick);
    }
}
