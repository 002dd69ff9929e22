/*
 * Builds the init request from a merchant id and a config version, and reads the reply into either
 * session mode or config mode.
 */
package com.unionpay.ui.handlers;

import com.unionpay.upomp.lthj.plugin.model.Data;
import com.unionpay.upomp.lthj.plugin.model.Init;

public class InitRequest extends PluginRequest
{
  private String configFile;
  private String configVersion;
  private String merchantId;
  private String sessionId;
  private String configFileHash;
  private boolean sessionMode;
  
  public InitRequest(int paramInt)
  {
    super(paramInt);
  }
  
  @Override
  public Data toData()
  {
    Init localInit = new Init();
    fillBaseData(localInit);
    localInit.merchantId = this.merchantId;
    localInit.configVersion = this.configVersion;
    return localInit;
  }
  
  @Override
  public void fromData(Data paramData)
  {
    Init localInit = (Init)paramData;
    readBaseData(localInit);
    // If either the reply's or the request's config version is null, nothing beyond the base data
    // is read, and sessionMode keeps its previous value, which is false on a new object.
    if ((localInit.configVersion == null) || (this.configVersion == null)) {
      return;
    }
    // A null or empty config file selects session mode: the session id is stored here and in the
    // static SessionState.sessionId, and the plugin serial number is set; otherwise the config
    // file and its hash are kept.
    if ((localInit.configFile == null) || ("".equals(localInit.configFile)))
    {
      this.sessionMode = true;
      this.sessionId = localInit.sessionID;
      setPluginSerialNo(localInit.pluginSerialNo);
      SessionState.sessionId = this.sessionId;
    }
    else {
      this.sessionMode = false;
      configFile = localInit.configFile;
      this.configFileHash = localInit.configFileHash;
    }
  }
  
  public void setMerchantId(String merchantId){
	  this.merchantId = merchantId;
  }
  
  public String getConfigFile(){
	  return this.configFile;
  }
  
  public void setConfigVersion(String configVersion){
	  this.configVersion = configVersion;
  }
  
  public String getConfigFileHash(){
	  return this.configFileHash;
  }
  
  public boolean isSessionMode(){
	  return this.sessionMode;
  }
}
