package app.settings;

/** Sums of amounts done in decimal (see AmountCalc). */
public final class MoneyMath {

    private MoneyMath() {
    }

    public static double sum(double a, double b) {
        return AmountCalc.add(a, b);
    }

    public static double add(double a, double b) {
        return AmountCalc.add(a, b);
    }
}
