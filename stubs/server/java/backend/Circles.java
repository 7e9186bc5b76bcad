// Part of the backend stand-in: interest circles (communities) and their coupons.
package backend;

public final class Circles implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
