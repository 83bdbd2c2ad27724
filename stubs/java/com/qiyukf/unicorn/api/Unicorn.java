// Stand-in for the Qiyu customer-service SDK's entry point com.qiyukf.unicorn.api.Unicorn (SDK and its server not
// available): builds the plain ServiceMessageFragment stand-in.
package com.qiyukf.unicorn.api;

import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class Unicorn {
    /** The icon container is not used by the stand-in. */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup sdkIconContainer) {
        StringBuilder consult = new StringBuilder();
        if (source != null) {
            for (String s : new String[]{source.title, source.custom}) {
                if (s != null && s.length() > 0) consult.append(consult.length() > 0 ? "\n" : "").append(s);
            }
        }
        return ServiceMessageFragment.newInstance(title, consult.toString());
    }
}
