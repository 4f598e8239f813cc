/*
 * Empty fragment with no members, which BillingActivity places in its container.
 */
package com.bratelio.sticker.billing;

import androidx.fragment.app.Fragment;

public class BillingFragment extends Fragment {}
