/*
 * Declares LibraryAction as an Action subtype that adds no members of its own.
 */
package mobilepayment.lib;

import mp.lib.model.Action;

public interface LibraryAction
    extends Action
{
}
