// Stand-in for AgentWeb (com.just.agentweb.PreAgentWeb): a built AgentWeb before its first page.
package com.just.agentweb;

import android.text.TextUtils;

public class PreAgentWeb {
    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (!TextUtils.isEmpty(url)) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
        return agentWeb;
    }
}
