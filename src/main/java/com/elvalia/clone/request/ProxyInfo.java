/*
 * Gives network.ProxyHost's host-and-port proxy a constructor in this package.
 */
package com.elvalia.clone.request;

import com.elvalia.clone.network.ProxyHost;

public class ProxyInfo extends ProxyHost
{
  public ProxyInfo(String host, int port)
  {
    super(host, port);
  }
}
