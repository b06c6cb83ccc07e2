/*
 * Declares an empty package-private interface with no members.
 */
package com.airbnb.lottie.animation;

interface sl9b_2 {
}
