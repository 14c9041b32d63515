// Stand-in for the billing library's purchase details.
package d.b.a.a.a;

public class h_2 {

    /** The purchase info: which product was bought and when. */
    public final Purchase f;

    public h_2(String productId, long purchaseTime) {
        this.f = new Purchase(productId, purchaseTime);
    }

    public static class Purchase {

        public final String productId;
        public final long purchaseTime;

        public Purchase(String productId, long purchaseTime) {
            this.productId = productId;
            this.purchaseTime = purchaseTime;
        }
    }
}
