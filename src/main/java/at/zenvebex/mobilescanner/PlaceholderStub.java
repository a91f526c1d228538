/*
 * Has an empty body with no fields or methods.
 */
package at.zenvebex.mobilescanner;

class PlaceholderStub {
}
