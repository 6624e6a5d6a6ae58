/* Stand-in for the scanner's modem lines, which a pseudo-terminal has not: a
 * plugged-in scanner raises DSR, CTS and CD. stubs/scanner preloads this in the
 * command it runs. Every ioctl goes to the real one; where TIOCMGET (the line
 * status that jssc's getLinesStatus asks for) fails on a terminal, the lines
 * read as DSR, CTS and CD up, RI down. Nothing else is changed. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <stdarg.h>
#include <sys/ioctl.h>
#include <unistd.h>

int ioctl(int fd, unsigned long request, ...)
{
    static int (*real_ioctl)(int, unsigned long, ...);
    va_list args;
    void *arg;
    int result;

    va_start(args, request);
    arg = va_arg(args, void *);
    va_end(args);
    if (!real_ioctl)
        real_ioctl = (int (*)(int, unsigned long, ...)) dlsym(RTLD_NEXT, "ioctl");
    result = real_ioctl(fd, request, arg);
    if (result == -1 && request == TIOCMGET && isatty(fd)) {
        *(int *) arg = TIOCM_DSR | TIOCM_CTS | TIOCM_CAR;
        return 0;
    }
    return result;
}
