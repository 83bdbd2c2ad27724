package stubserver;

/** Stands in for the platform's order lists, order progress and order message calls of the order management screens. */
public class OrderListApi {
}
