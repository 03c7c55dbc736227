/*
 * Pairs one relative's record with the list of relation names the reply offers. The relative's
 * current relation is a plain string, and nothing here checks that it appears in that list.
 */
package com.ralsatix.seller.personnel.model;

import java.util.List;

/**
 * A relative's details and the relation names to choose from.
 */
public class QinShuDetailModel {
    private ClientBean client;
    /**
     * Null when the key is absent.
     */
    private List<String> relations;

    public ClientBean getClient() {
        return client;
    }

    public List<String> getRelations() {
        return relations;
    }

    /**
     * The relative; identity 1 is the guardian.
     */
    public static class ClientBean {
        private String name;
        private String nickname;
        private String avatar;
        private String account;
        private String identity_card;
        private String relation;
        /**
         * Reads 0 when the key is missing, which is not the guardian value 1.
         */
        private int identity;

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAccount() {
            return account;
        }

        public String getIdentity_card() {
            return identity_card;
        }

        public String getRelation() {
            return relation;
        }

        public int getIdentity() {
            return identity;
        }
    }
}
