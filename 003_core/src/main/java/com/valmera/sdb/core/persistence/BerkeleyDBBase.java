package com.valmera.sdb.core.persistence;

import com.sleepycat.bind.serial.SerialBinding;
import com.sleepycat.bind.serial.StoredClassCatalog;
import com.sleepycat.collections.StoredMap;
import com.sleepycat.je.Database;
import com.sleepycat.je.DatabaseConfig;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Owns one non-transactional Berkeley DB environment holding two databases: a class catalogue and
 * the single database behind every stored map.
 */
public class BerkeleyDBBase {

  protected Log log = LogFactory.getLog(getClass());
  private final Environment env;
  private static final String CLASS_CATALOGUE = "java_class_catalog";
  private StoredClassCatalog javaCatalogue;
  private static final String STORED_MAP = "stored_map";
  private Database storedMapDB;

  /**
   * Open the database. Create it if it does not already exist. Creates
   * environment and 2 databases.
   * 
   * @param envHome
   */
  public BerkeleyDBBase(String envHome) throws Exception {
    log.debug("Opening Berkeley DB environment in: " + envHome);
    EnvironmentConfig envConfig = new EnvironmentConfig();
    envConfig.setTransactional(false);
    envConfig.setAllowCreate(true);
    env = new Environment(new File(envHome), envConfig);

    //Now open the 2 databases
    DatabaseConfig dbConfig = new DatabaseConfig();
    dbConfig.setTransactional(false);
    dbConfig.setAllowCreate(true);

    // Create the cataloguing db for objects passed to DB
    Database catalogDb = env.openDatabase(null, CLASS_CATALOGUE, dbConfig);
    // The catalogue records each serialized class description once, so stored entries need not
    // repeat it. It must stay open while any map returned by getStoredMap is in use.
    javaCatalogue = new StoredClassCatalog(catalogDb);

    // Now get access to the StoredMap
    storedMapDB = env.openDatabase(null, STORED_MAP, dbConfig);
  }

  /**
   * Close the store
   * 
   * @throws Exception
   */
  public void close() throws Exception {
    // The databases are closed before the environment that opened them.
    storedMapDB.close();
    javaCatalogue.close();
    env.close();
  }

  /**
   * Allow Serializable objects to be stored in DB.
   * 
   * @param keyClass
   * @param valueClass
   * @return
   */
  @SuppressWarnings("unchecked")
  public Map<String, String> getStoredMap(
      Class<? extends Serializable> keyClass,
      Class<? extends Serializable> valueClass) {
    SerialBinding keyBinding =
        new SerialBinding(javaCatalogue, keyClass);
    SerialBinding valueBinding =
        new SerialBinding(javaCatalogue, valueClass);
    // Every call wraps the same database, so all returned maps share one set of records. The final
    // true makes them writable.
    StoredMap<String, String> map =
        new StoredMap<String, String>(storedMapDB, keyBinding, valueBinding, true);
    return map;
  }
}
