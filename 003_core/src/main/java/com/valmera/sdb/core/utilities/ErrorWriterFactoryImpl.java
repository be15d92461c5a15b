/*
 * Builds an ErrorWriter by reflection from the configured class name. It uses ErrorWriterImpl
 * instead when the name begins with "${", when the class does not implement ErrorWriter, or when
 * loading or instantiating it fails. The message source given to setMessageSource is handed to
 * whichever writer results, if it is MessageSourceAware. So setMessageSource must be called before
 * getInstance for that writer to receive it.
 */
package com.valmera.sdb.core.utilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;

public class ErrorWriterFactoryImpl implements ErrorWriterFactory, MessageSourceAware {
    private Log log = LogFactory.getLog(getClass());
    
    private String className;
    
    private MessageSource messageSource;
    
    public void setClassName(String className) {
        this.className = className;
    }
    
    @Override
    public ErrorWriter getInstance() {
        ErrorWriter errorWriter = null;
        
        try {
            // setClassName must have been called first. A null name fails here, and that failure
            // is not among the exceptions caught below.
            if (!this.className.startsWith("${")) {
                Class<?> errWriterClass = Class.forName(this.className);
                // newInstance needs an accessible no-argument constructor. Without one,
                // InstantiationException or IllegalAccessException is logged and the default is
                // used.
                Object o = errWriterClass.newInstance();
                if (o instanceof ErrorWriter) {
                    errorWriter = (ErrorWriter) o;
                } else {
                    log.warn("Specified error writer implementation does not implement ErrorWriter interface; default will be used");
                }
            }
        } catch (ClassNotFoundException e) {
            log.error(String.format("Error during creation of error writer (default implementation will be used): %s", e.getMessage()));
        } catch (InstantiationException e) {
            log.error(String.format("Error during creation of error writer (default implementation will be used): %s", e.getMessage()));
        } catch (IllegalAccessException e) {
            log.error(String.format("Error during creation of error writer (default implementation will be used): %s", e.getMessage()));
        }
        
        if (errorWriter == null) {
            // if no error writer could be created, create the default implementation
            errorWriter = new ErrorWriterImpl();
        }
        
        // The default ErrorWriterImpl is MessageSourceAware too, so it receives the source. If
        // none was set, it gets null.
        if (errorWriter instanceof MessageSourceAware) {
            ((MessageSourceAware) errorWriter).setMessageSource(messageSource);
        }
        
        return errorWriter;
    }
    
    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
    
}
