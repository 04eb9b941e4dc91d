// Stand-in for the broker's master data (users, accounts, products) behind spapi-jni, read from stubs/trading-data.json.
package stub.trading;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the broker's server-side master data behind the native library spapi-jni: the
 * system, users, accounts, products and exchange rates, read from stubs/trading-data.json (or
 * the file named by the system property trading.data).
 */
public class TradingData {

    public static class SystemDef {
        public String systemId;
        public String sysName;
        public String baseCcy;
        public double serverVersion;
        public double serverRelease;
        public double minAppVersion;
        public long priceIntervalMs;
        public int idleWarningMinutes;
        public int idleLogoutMinutes;
        public List<Integer> appOptions = new ArrayList<>();
        public Map<String, String> hyperlinks = new LinkedHashMap<>();
        public List<String> gatewayBrokers = new ArrayList<>();
    }

    public static class UserDef {
        public String userId;
        public String password;
        public String name;
        public boolean ae;
        public List<String> accounts = new ArrayList<>();
        public int snapQuota;
        public String pin;
        /** The system that the user belongs to (the first system when null), the same person's users on other systems, options of the user. */
        public String systemId;
        public List<String> switchUsers = new ArrayList<>();
        public List<Integer> appOptions = new ArrayList<>();
    }

    public static class PositionDef {
        public String prodCode;
        public int qty;
        public double price;
    }

    public static class AccountDef {
        public String accNo;
        public String name;
        public String ae;
        public String baseCcy;
        public String accType;
        public String marginClass;
        public double creditLimit;
        public double tradingLimit;
        public double maxMargin;
        public double loanLimit;
        public Map<String, Double> cash = new LinkedHashMap<>();
        public List<PositionDef> positions = new ArrayList<>();
    }

    public static class ProductDef {
        public String code;
        public String name;
        public String inst;
        public String market;
        public int type;
        public String ccy;
        public int decimals;
        public double tick;
        public double contractSize;
        public int lotSize;
        public double close;
        public String expiry;
        public double initialMargin;
        public double maintMargin;
        public double fee;
        public double qtyDisplayFactor = 1.0;
        public double qtyDisplayMultiplier = 1.0;
        /** Options only: the underlying product, the strike, 'C' or 'P', and the volatility that prices them. */
        public String underlying;
        public double strike;
        public String callPut;
        public double volatility;

        public boolean isOption() {
            return underlying != null;
        }

        public char callPutFlag() {
            return callPut == null || callPut.isEmpty() ? '-' : callPut.charAt(0);
        }
    }

    public SystemDef system;
    public List<SystemDef> otherSystems = new ArrayList<>();
    public Map<String, Double> exchangeRates = new LinkedHashMap<>();
    public List<UserDef> users = new ArrayList<>();
    public List<AccountDef> accounts = new ArrayList<>();
    public List<ProductDef> products = new ArrayList<>();

    /** Reads the data file; the system property trading.data overrides the default place. */
    public static TradingData load() {
        File file = locate();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            TradingData data = new Gson().fromJson(reader, TradingData.class);
            for (ProductDef p : data.products) p.expiry = listed(p.expiry);
            data.check();
            return data;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read trading data " + file, e);
        }
    }

    /** An expiry date that has passed is listed again a year on, as the exchange lists the next contract. */
    public static String listed(String expiry) {
        if (expiry == null) return null;
        LocalDate date = LocalDate.parse(expiry);
        while (date.isBefore(LocalDate.now())) date = date.plusYears(1);
        return date.toString();
    }

    /** The data file: the system property trading.data, else stubs/trading-data.json from the working directory up. */
    public static File locate() {
        String named = System.getProperty("trading.data");
        if (named != null) return new File(named);
        // From the working directory (the project root under Maven and build.sh) upwards.
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/trading-data.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("stubs/trading-data.json not found above " + dir);
    }

    /** Refuses data whose accounts or positions name users, accounts or products that are missing. */
    private void check() {
        for (UserDef u : users) {
            for (String acc : u.accounts) {
                if (account(acc) == null) throw new IllegalStateException("user " + u.userId + ": no account " + acc);
            }
            for (String other : u.switchUsers) {
                if (user(other) == null) throw new IllegalStateException("user " + u.userId + ": no switch user " + other);
            }
        }
        for (AccountDef a : accounts) {
            for (PositionDef p : a.positions) {
                if (product(p.prodCode) == null) throw new IllegalStateException("account " + a.accNo + ": no product " + p.prodCode);
            }
        }
        for (ProductDef p : products) {
            if (!exchangeRates.containsKey(p.ccy)) throw new IllegalStateException("product " + p.code + ": no rate for " + p.ccy);
            if (p.tick <= 0) throw new IllegalStateException("product " + p.code + ": tick must be positive");
            if (p.isOption() && (product(p.underlying) == null || p.strike <= 0 || p.volatility <= 0))
                throw new IllegalStateException("option " + p.code + ": needs its underlying, a strike and a volatility");
        }
    }

    /** An app option is on for a user when the system or the user turns it on. */
    public boolean optionSet(UserDef u, int option) {
        return system.appOptions.contains(option) || u.appOptions.contains(option);
    }

    /** The system that the user belongs to. */
    public String systemOf(UserDef u) {
        return u.systemId == null ? system.systemId : u.systemId;
    }

    public UserDef user(String userId) {
        for (UserDef u : users) if (u.userId.equalsIgnoreCase(userId)) return u;
        return null;
    }

    public AccountDef account(String accNo) {
        for (AccountDef a : accounts) if (a.accNo.equalsIgnoreCase(accNo)) return a;
        return null;
    }

    public ProductDef product(String code) {
        for (ProductDef p : products) if (p.code.equals(code)) return p;
        return null;
    }
}
