package pay;

/**
 * Stand-in for the payment providers (Alipay, WeChat Pay, UnionPay, PayPal and third-party
 * channels), which are not rebuilt here. It never takes money: every payment answers unpaid,
 * unless a test itself calls setApproving(true).
 */
public class PaymentGateway {

    private static boolean approving;

    public static void setApproving(boolean approving) {
        PaymentGateway.approving = approving;
    }

    /** Asks the provider behind payTypeId to pay amount (cents) for billNum; true when paid. */
    public static boolean pay(int payTypeId, String billNum, long amount) {
        return approving && amount > 0 && billNum != null;
    }
}
