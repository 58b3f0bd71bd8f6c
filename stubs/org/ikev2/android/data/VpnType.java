// Stand-in for the IKEv2 engine (strongSwan for Android), which is not served: the kind of IKEv2 profile.
package org.ikev2.android.data;

import java.util.Arrays;
import java.util.EnumSet;

public enum VpnType {
    IKEV2_EAP(VpnTypeFeature.USER_PASS);

    public enum VpnTypeFeature {
        USER_PASS
    }

    private final EnumSet<VpnTypeFeature> features;

    VpnType(VpnTypeFeature... features) {
        this.features = EnumSet.noneOf(VpnTypeFeature.class);
        this.features.addAll(Arrays.asList(features));
    }

    public boolean has(VpnTypeFeature feature) {
        return features.contains(feature);
    }
}
