/*
 * Holds a product guide keyed by product: each product key carries a list of per-country entries,
 * and each entry carries a list of title and URL pairs. Fields are public and are also reachable
 * through getters and setters that read and write the same fields with no checks, so lists are
 * stored and returned exactly as passed, null included.
 */
package com.brilator.ft_common.data.model.oss.version_control;

import java.util.List;

public class ProductGuideBean   {

    public String productKey;
    public List<DataBean> data;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One country's entry within the guide's data list.
     */
    public static class DataBean {

        public String country;
        public List<ContentBean> content;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean {

            public String title;
            public String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
