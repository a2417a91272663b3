/*
 * A plain serializable holder of a name, three contact fields and the hasRecord flag; it has no
 * logic.
 */
package com.ralrivia.tool.bean;

import java.io.Serializable;

/**
 * The user's contact details, stored locally only.
 */
public class EntityContactBean implements Serializable {
    public String name;
    public String qq;
    public String phone;
    public String wechat;
    public boolean hasRecord;
}
