// Part of the backend stand-in: OA (attendance, leave, plans, reports, reimbursement, approvals, notes, work groups) and business cards.
package backend;

public final class Office implements Backend.Module {

    @Override
    public void register(Backend backend) {
    }
}
