package mp.lib.model;

/**
 * Marker type for what runs the actions of a payment.
 */
public interface ActionContext
{
}
