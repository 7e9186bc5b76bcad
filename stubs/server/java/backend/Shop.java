// Part of the backend stand-in: circle shops and the mall: products, cart, orders, payment, addresses.
package backend;

public final class Shop implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
