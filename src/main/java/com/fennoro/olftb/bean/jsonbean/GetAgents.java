/*
 * Holds a data object with a list of agents, each carrying a head, id, name and an int isSelect
 * flag.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class GetAgents extends BaseBean {
    public Data data;

    public class Data {
        public List<Agent> agents;
    }

    public class Agent {
        public String head;
        public String id;
        public String name;
        public int isSelect;
    }
}
