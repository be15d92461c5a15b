/*
 * ErrorWriter that only resolves descriptions through a Spring MessageSource. Its five level hooks
 * do nothing. The source arrives via setMessageSource, for example from ErrorWriterFactoryImpl.
 */
package com.valmera.sdb.core.utilities;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;

public class ErrorWriterImpl extends AbstractErrorWriter implements MessageSourceAware {
    
    private MessageSource messageSource;
    
    @Override
    protected String getFormattedDescription(String errorCode, String messageFormat, Object[] args) {
        String description = messageFormat;
        if (messageSource != null) {
            // Looks up errorCode with args in the default locale, and returns messageFormat when
            // the code has no entry. With no source set, messageFormat comes back unchanged and
            // args are not applied.
            description = messageSource.getMessage(errorCode, args, messageFormat, Locale.getDefault());
        }
        return description;
    }
    
    @Override
    protected void debugEx(String errorCode, String message, String filename) {
    }
    
    @Override
    protected void infoEx(String errorCode, String message, String filename) {
    }
    
    @Override
    protected void warnEx(String errorCode, String message, String filename) {
    }
    
    @Override
    protected void errorEx(String errorCode, String message, String filename) {
        
    }
    
    @Override
    protected void fatalEx(String errorCode, String message, String filename) {
    }
    
    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
}
