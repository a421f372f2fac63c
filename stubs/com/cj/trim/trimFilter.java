/*
 * Stand-in for the trim filter library, which no package registry serves. It buffers the response,
 * then sends it with each line's leading and trailing white space and the blank lines removed.
 */
package com.cj.trim;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class trimFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) {}

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ServletOutputStream stream = new ServletOutputStream() {
            @Override
            public void write(int b) {
                buffer.write(b);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener writeListener) {}
        };
        PrintWriter[] writer = new PrintWriter[1];

        // Both outputs go to the buffer, so the container cannot send or close the real one early
        chain.doFilter(request, new HttpServletResponseWrapper((HttpServletResponse) response) {
            @Override
            public ServletOutputStream getOutputStream() {
                return stream;
            }

            @Override
            public PrintWriter getWriter() throws IOException {
                if(writer[0] == null) {
                    writer[0] = new PrintWriter(new OutputStreamWriter(stream, getCharacterEncoding()));
                }
                return writer[0];
            }

            @Override
            public void setContentLength(int length) {}

            @Override
            public void setContentLengthLong(long length) {}
        });
        if(writer[0] != null) {
            writer[0].flush();
        }

        StringBuilder trimmed = new StringBuilder();
        for(String line : buffer.toString(response.getCharacterEncoding()).split("\n")) {
            if(!line.trim().isEmpty()) {
                trimmed.append(line.trim()).append('\n');
            }
        }
        // After sendError the container sends the error page instead
        if(!response.isCommitted()) {
            byte[] bytes = trimmed.toString().getBytes(response.getCharacterEncoding());
            response.setContentLength(bytes.length);
            response.getOutputStream().write(bytes);
        }
    }

    @Override
    public void destroy() {}
}
