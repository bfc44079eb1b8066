package com.lannedor.push.entiy;

import java.io.Serializable;

/**
 * The result of a push command (register, tag, alias) as the push receiver gets it.
 */
public class PushCommand implements Serializable {
}
