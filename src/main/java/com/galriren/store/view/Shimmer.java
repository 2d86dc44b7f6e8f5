package com.galriren.store.view;

/** The shimmer animation that runs over a ShimmerTextView while QQ log-in is under way. */
public class Shimmer extends com.romainpiel.shimmer.Shimmer {
}
