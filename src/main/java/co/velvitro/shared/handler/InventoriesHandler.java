/*
 * Declares an empty handler type with no fields or methods.
 */
package co.velvitro.shared.handler;

public class InventoriesHandler {
}
