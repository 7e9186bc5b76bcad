// Part of the backend stand-in: the service-provider back office (store orders, stock, products, bills, members).
package backend;

public final class Fws implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
